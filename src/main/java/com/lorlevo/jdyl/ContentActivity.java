/*
 * Shows text entries from an XML asset nine at a time in a grid, and copies a tapped entry to the
 * clipboard. onCreate reads the asset path from the "path" extra, parses it with ContentSAXParser
 * into showData, and fills list with the first page. list is the adapter's backing list, so each
 * "next group" click refills it in place and calls notifyDataSetChanged. start is the showData
 * index of the current page's first entry, and it goes negative after the page wraps to the
 * beginning.
 */
package com.lorlevo.jdyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorlevo.utils.ContentSAXParser;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContentActivity extends Activity {

	private List<Map<String, String>> showData = new LinkedList<Map<String, String>>();
	private SimpleAdapter sa;

	private GridView gv;
	private List<Map<String, String>> list = new LinkedList<Map<String, String>>();
	private int start=0;
	/**
	 * pageNumber is the page size. The first page and every later page take this many entries from
	 * showData.
	 */
	private int pageNumber=9;
	private int countNumber;

	private String quDao="hiapkShow";
	private String showAd="";
	
	///////////////////////////////////////////////////////////////////////////////
	
	private TextView backTV;
	private TextView actionTV;
	private TextView headTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.grid_content);
		
		gv = (GridView) findViewById(R.id.content_grid);
		backTV = (TextView) findViewById(R.id.btnBack);
		actionTV = (TextView) findViewById(R.id.btnAction);
		headTV = (TextView) findViewById(R.id.txtCaption);
		
		headTV.setText("点击条目可复制剪贴板哟！");
		backTV.setVisibility(View.VISIBLE);
		actionTV.setText("换一组");
		actionTV.setVisibility(View.VISIBLE);
		
		///////////////////////////////////////////////////////////////////////////////
		
		Bundle bl = this.getIntent().getExtras();
		String mainContent = bl.getString("path");
		Log.i("Content", mainContent);
		
		// If the asset fails to parse, showData stays an empty list.
		try {
			showData = getShowData(mainContent);
		} catch (Exception e) {
			
		}
		
		for (int i = start; i < start + pageNumber; i++) {
			list.add(showData.get(i));
		}
		// countNumber is the total entry count. The next-group handler uses it to detect the end
		// of showData.
		countNumber = showData.size();
		
		// The adapter binds each map's content value to the item's text view and keeps a reference
		// to list, which is why the handlers below change list rather than replace it.
		sa = new SimpleAdapter(ContentActivity.this,
				list,// 数据来源
				R.layout.grid_item_content,

				// 动态数组与ImageItem对应的子项
				new String[] { "content" },

				// ImageItem的XML文件里面的一个TextView ID
				new int[] { R.id.content_text });
		
		gv.setAdapter(sa);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	        public void onItemClick(AdapterView<?> parent,// The AdapterView where the click happened  
	                View view,// The view within the AdapterView that was clicked  
	                int position,// The position of the view in the adapter  
	                long id// The row id of the item that was clicked  
	        ) {  
	        	final ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

	        	// The tapped position indexes list, which holds only the current page, not
	        	// showData.
	        	cm.setText(list.get(position).get("content"));
	        	new AlertDialog.Builder(ContentActivity.this)
				.setTitle("提示")
				.setMessage("复制成功！！可随处粘贴哟..")
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	        }  
	    });  
		
		backTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent(ContentActivity.this, MainActivity.class);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		
		actionTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				start+=pageNumber;
				list.clear();
				
				// The test is strict greater-than, so the else branch runs when exactly one full
				// page remains. For example, with 18 entries and start 9, it adds entries 9 to 17,
				// len is 9, the fill loop adds nothing, start becomes -9, and the next click
				// begins again at 0.
				if(countNumber>start+pageNumber){
					for (int i = start; i < start + pageNumber; i++) {
						list.add(showData.get(i));
					}
				}
				else {
					// 剩余不足一组时从头补齐
					for (int i = start; i < countNumber; i++) {
						list.add(showData.get(i));
					}
					// With countNumber 20 and start 18, len is 2. The page holds entries 18 and
					// 19, then 0 to 6.
					int len=countNumber-start;
					start=0;
					for (int i = start; i < pageNumber-len; i++) {
						list.add(showData.get(i));
					}
					// Setting start to -len makes the next click's start+=pageNumber land on the
					// first entry not yet shown after the wrap. With len 2, start becomes -2, then
					// 7, which is right after entries 0 to 6.
					start=-len;
				}
				sa.notifyDataSetChanged();
			}
		});
	}
	
	private List<Map<String, String>> getShowData(String path) throws Exception{
		// The stream is closed in the finally block even when parsing throws, and the result is
		// read only after a parse that returns normally.
		InputStream inStream = this.getResources().getAssets().open(path);
		ContentSAXParser parser = new ContentSAXParser();
		try {
			parser.parse(inStream);
		} finally {
			inStream.close();
		}
		return parser.getResult();
	}
}
