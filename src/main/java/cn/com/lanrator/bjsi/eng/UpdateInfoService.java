package cn.com.lanrator.bjsi.eng;

import cn.com.lanrator.bjsi.domain.UpdateInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateInfoService {
	/*
	 * 从服务器获取更新信息
	 */
	public static UpdateInfo getUpdateInfo(String url) throws Exception{
		HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		try {
			if(conn.getResponseCode()!=200){
				throw new Exception("HTTP "+conn.getResponseCode());
			}
			InputStream in=conn.getInputStream();
			try {
				return UpdateInfoParse.getXmlToUpdateInfo(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
