/*
 * Shows one web page, named by the url string resource, in a WebView, with a progress bar that
 * follows the load and disappears when it completes.
 */
package cn.com.lanrator.bjsi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.com.lanrator.bjsi.R;

public class MainActivity extends Activity {
	private WebView wv;			//显示网页
	private ProgressBar pb;		//网页加载进度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		wv=findViewById(R.id.wv_main_id);
		pb=findViewById(R.id.main_pb_id);
		//链接在本WebView中打开
		wv.setWebViewClient(new WebViewClient());
		wv.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100. The bar is hidden only at 100 and nothing makes it
				// visible again, so later loads in this activity show no bar.
				pb.setProgress(newProgress);
				if(newProgress==100){
					pb.setVisibility(View.GONE);
				}
			}
		});
		wv.loadUrl(getString(R.string.url));
	}
}
