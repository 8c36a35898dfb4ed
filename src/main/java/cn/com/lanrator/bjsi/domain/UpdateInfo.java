/*
 * Holds one update record read from the server's XML (version, description text and package
 * download address), each left null until its setter is called.
 */
package cn.com.lanrator.bjsi.domain;

/*
 * 更新信息实体
 */
public class UpdateInfo {
	private String version;		//服务器版本号
	private String des;			//更新说明
	private String url;			//安装包下载地址
	
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
