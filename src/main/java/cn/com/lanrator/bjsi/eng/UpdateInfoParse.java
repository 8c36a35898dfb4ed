/*
 * Reads an update description from an XML stream into an UpdateInfo, walking pull-parser events
 * until the document ends.
 */
package cn.com.lanrator.bjsi.eng;

import android.util.Xml;

import cn.com.lanrator.bjsi.domain.UpdateInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateInfoParse {
	/*
	 * 解析更新信息XML
	 */
	public static UpdateInfo getXmlToUpdateInfo(InputStream in) throws Exception{
		UpdateInfo up=new UpdateInfo();
		XmlPullParser xml=Xml.newPullParser();
		xml.setInput(in, "UTF-8");
		int type=xml.getEventType();
		while(type!=XmlPullParser.END_DOCUMENT){
			switch (type) {
			case XmlPullParser.START_TAG:
				// Only these three tags are read and others are skipped; a repeated tag overwrites
				// the earlier value, and a missing one leaves its field unset.
				if("versioncode".equals(xml.getName())){
					up.setVersion(xml.nextText());
				}else if("des".equals(xml.getName())){
					up.setDes(xml.nextText());
				}else if("urlapk".equals(xml.getName())){
					up.setUrl(xml.nextText());
				}
				break;
			}
			type=xml.next();
		}
		return up;
	}
}
