#!/usr/bin/env bash
# Stand-in for the app's update server, the one that apk_downlaod_xml in strings.xml names:
# Python's http.server serving this folder (update.xml and the package it points at)
# on 127.0.0.1, at the port that strings.xml gives.
cd "$(dirname "$0")" || exit 1
port=$(sed -n 's|.*"apk_downlaod_xml">http://127.0.0.1:\([0-9]*\)/.*|\1|p' ../src/main/res/values/strings.xml)
exec python3 -m http.server "$port" --bind 127.0.0.1
