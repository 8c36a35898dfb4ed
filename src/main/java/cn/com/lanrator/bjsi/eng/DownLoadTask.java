/*
 * Streams an HTTP response body into a file while moving a progress dialog along, using the shared
 * connection helper that rejects non-200 answers before any byte is read.
 */
package cn.com.lanrator.bjsi.eng;

import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownLoadTask {
	/*
	 * 下载文件到filePath，并更新进度对话框
	 */
	public static File getDownFile(String url, String filePath, ProgressDialog pd) throws Exception{
		HttpURLConnection conn=UpdateInfoService.open(url);
		try {
			// The maximum is the response's declared byte length, so progress reaches it once the
			// whole body is written; an unknown length gives -1.
			pd.setMax(conn.getContentLength());
			File file=new File(filePath);
			InputStream in=conn.getInputStream();
			FileOutputStream out=new FileOutputStream(file);
			try {
				byte[] buf=new byte[1024];
				int len,total=0;
				while((len=in.read(buf))!=-1){
					out.write(buf, 0, len);
					total+=len;
					pd.setProgress(total);
				}
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}
}
