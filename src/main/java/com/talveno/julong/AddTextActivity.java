/*
 * Lets the user type Chinese text or pick one of five preset strings, sends it for
 * Chinese-to-English translation, and returns both texts to the caller. The translate button
 * starts an AsyncTask whose background step URL-encodes the input and calls request; onPostExecute
 * pulls the "dst" value out of the raw reply and shows it in fanyi_text. The confirm text view
 * packs the input and the shown translation into the "text" extra, sets result code 0x11 and
 * finishes, while the back image finishes with no result set.
 */
package com.talveno.julong;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talveno.util.LogUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class AddTextActivity extends Activity {
	private ImageView mImageView_btn3333;
	private TextView mTextView_bianjitupian;
	private ListView mListView_add_textview;
	private EditText add_text;
	private Button bun_fanyi;
	private TextView fanyi_text;
	private AsyncTask asyncTask;
    private String httpUrl;
	private static final String[] strs = new String[] {  
        "first", "second", "third", "fourth", "fifth" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_addtext);
		initView();
		initLister();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,  
                android.R.layout.simple_list_item_1, strs);  
          
        mListView_add_textview.setAdapter(adapter);  
	}
	
	/**初始化控件*/
	private void initView() {
		mImageView_btn3333 = (ImageView)findViewById(R.id.btn3333);
		mTextView_bianjitupian = (TextView)findViewById(R.id.bianjitupian);
		mListView_add_textview = (ListView)findViewById(R.id.add_listview);
		add_text = (EditText)findViewById(R.id.add_text);
		bun_fanyi = (Button)findViewById(R.id.bun_fanyi);
		fanyi_text = (TextView)findViewById(R.id.fanyi_text);
		bun_fanyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The input is read on the UI thread and handed over as the single task parameter,
				// so doInBackground touches no views.
				String[] string = new String[]{add_text.getText().toString()};
				asyncTask = new AsyncTask<String, String, String>() {
					protected String doInBackground(String... params) {
						LogUtils.e("",""+params[0]);
						String result = null;
						try {
							// Encoding first lets request splice the text straight into the query
							// string; a space becomes '+' and characters not allowed in a URL
							// become %XX escapes.
							String url = URLEncoder.encode(params[0], "UTF-8");
							result = AddTextActivity.request(httpUrl,url);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							LogUtils.e("",e.toString());
							result = "";
						}

		                return result;
					}
					
					 protected void onPostExecute(String result) {
						 super.onPostExecute(result);
						 // A null result means the request failed, and nothing is shown; an
						 // encoding failure gives an empty string instead, which is skipped
						 // like any reply without a usable dst field.
						 if(result!=null){
							 LogUtils.e("",result);
							 // cut the translated text out of the "dst" field of the response
							 int start = result.indexOf("dst");
							 int end = result.lastIndexOf("}");
							 if (start < 0 || end - 3 < start + 6) {
								 return;
							 }
							 String sub = result.substring(start+6, end-3);
							 try {
								 // The extracted text is decoded once more, turning any %XX
								 // escapes or '+' in it back into characters.
								 String s = URLDecoder.decode(sub, "UTF-8");
								 LogUtils.e("",s);
								fanyi_text.setText(s);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						 }
					 }
				}.execute(string);
			}
		});
	}

	/**初始化控件监听器*/
	private void initLister() {
		//返回图片监听器，返回上一级窗口
		mImageView_btn3333.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//把输入的文字和翻译结果返回给上一级窗口
		mTextView_bianjitupian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("text",""+add_text.getText().toString()+"\n"+fanyi_text.getText().toString());
				// 0x11 (17) is the result code the caller receives; the extra is the input, a
				// newline, then whatever translation is currently shown, which may be empty.
				setResult(0x11, intent);
				finish();
			}
		});
		
		mListView_add_textview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a preset only replaces the input text; it does not start a translation.
				add_text.setText(""+strs[position].toString());
			}
		});
	}
	
	/**
	 *
	 * @param httpArg 参数
	 * @return 网络请求字符串
	 */
	public static String request(String httpUrl, String httpArg) {
		String result = null;
		BufferedReader reader = null;
		StringBuffer sbf = new StringBuffer();
		// httpArg is inserted without further encoding, so callers must pass it already
		// URL-encoded; the endpoint and the zh source and en target languages are fixed here.
		String httpUrl1 = "http://openapi.baidu.com/public/2.0/bmt/translate?client_id=YOUR_CLIENT_ID&q="+httpArg+"&from=zh&to=en";
		try {
			URL url = new URL(httpUrl1);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.connect();
			InputStream is = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String strRead = null;
			// Each line is appended with \r\n, so a non-empty result always ends in \r\n.
			while ((strRead = reader.readLine()) != null) {
				sbf.append(strRead);
				sbf.append("\r\n");
			}
			reader.close();
			result = sbf.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
