/*
 * Fetches the update XML over HTTP and turns it into an UpdateInfo through UpdateInfoParse; open
 * is shared with DownLoadTask, so a non-200 status fails both in the same way.
 */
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
		HttpURLConnection conn=open(url);
		try {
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
	
	/*
	 * 连接url，服务器应答不是200时抛出异常
	 */
	static HttpURLConnection open(String url) throws Exception{
		HttpURLConnection conn=(HttpURLConnection)new URL(url).openConnection();
		// Only the connect step is bounded, to five seconds; no read timeout is set here.
		conn.setConnectTimeout(5000);
		int code=conn.getResponseCode();
		if(code!=HttpURLConnection.HTTP_OK){
			// Disconnects before throwing because callers get no connection back to close in their
			// finally blocks.
			conn.disconnect();
			throw new Exception("HTTP "+code);
		}
		return conn;
	}
}
