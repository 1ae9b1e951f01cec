/*
 * Shows a grid of categories parsed from the g_title.xml asset and opens ContentActivity for a
 * tapped category, passing that category's asset path. Grid positions from 4 onward are gated:
 * unless the stored "point" preference is "true", a tap opens a dialog offering to spend xf_gong
 * currency through DianJinPlatform. A successful spend writes "true" to that preference.
 * Preferences go through SharedPreferencesHelper on the "waps" file: init seeds them, and getPoint
 * refreshes waps_point from the platform balance for the dialog title.
 */
package com.lorlevo.jdyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlevo.utils.BookSAXParser;
import com.lorlevo.utils.SharedPreferencesHelper;
import com.nd.dianjin.DianJinPlatform;
import com.nd.dianjin.webservice.WebServiceListener;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {

	private List<Map<String, String>> showData = new LinkedList<Map<String, String>>();
	private GridView gv;
	List<Map<String, Object>> list;

	/**
	 * This asset is parsed by BookSAXParser, and each entry supplies icon, title and path values.
	 */
	private String mainContent = "g_title.xml";

	private SharedPreferencesHelper sp;//记录自定义SP存取
	
	public static final String COLUMN_NAME = "point";//自定义SP存取
	public static final String COLUMN_AD="show";//自定义SP存取
	
	private String gong;//自定义SP存取
	private int point;
	
	/**
	 * waps_point is the balance shown in the spend dialog's title. It holds 1 until a getBalance
	 * response replaces it.
	 */
	private float waps_point=1f;//默认分
	/**
	 * xf_gong is the amount passed to DianJinPlatform.consume when the user confirms.
	 */
	private float xf_gong=40f;//默认消费M币

	private String quDao="hiapkShow";
	private String showAd="";
	
	private DianJinPlatform.OfferWallStyle mStyle=DianJinPlatform.OfferWallStyle.PINK;
	///////////////////////////////////////////////////////////////////////////////

	private TextView headTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 应用ID与密钥需替换为自己的
        DianJinPlatform.initialize(MainActivity.this, 0,"YOUR_APP_KEY");
        setContentView(R.layout.grid);
        gv = (GridView) findViewById(R.id.grid);
        // sp must exist before init runs, because init both reads and writes through it.
        sp=new SharedPreferencesHelper(this,"waps");
        init();
        
        DianJinPlatform.setFloatViewOfferWallStyle(mStyle);
		DianJinPlatform.showDianJinFloatView(MainActivity.this);
        
        headTV=(TextView)findViewById(R.id.txtCaption);
        headTV.setText(R.string.app_name);
        headTV.setTextSize(20);
        
        
        ///////////////////////////////////////////////////////////////////////////////
        
        try {
			// If parsing fails, showData stays empty and the grid shows nothing.
			showData = getShowData(mainContent);
		} catch (Exception e) {}

		list = new ArrayList<Map<String, Object>>();
		
		for (int i = 0; i < showData.size(); i++) {
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				// 按名称查找图标资源ID
				map.put("path", R.drawable.class.getDeclaredField(showData.get(i).get("icon"))
						.getInt(MainActivity.this));
				// The keys path and name match the adapter's from array, binding the icon and the
				// title to the item's image and text views.
				map.put("name", showData.get(i).get("title"));
				list.add(map);
			} catch (Exception e) {}
		}

		SimpleAdapter sa = new SimpleAdapter(MainActivity.this,
				list,// 数据来源
				R.layout.grid_item,

				// 动态数组与ImageItem对应的子项
				new String[] { "path", "name" },

				// ImageItem的XML文件里面的一个ImageView,一个TextView ID
				new int[] { R.id.item_img, R.id.item_text });

		// 添加并且显示
		gv.setAdapter(sa);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,// The AdapterView where
														// the click happened
					View view,// The view within the AdapterView that was clicked
					int position,// The position of the view in the adapter
					long id// The row id of the item that was clicked
			) {
				gong=sp.getValue(COLUMN_NAME);
				// All three conditions must hold for the spend dialog to appear. Positions 0 to 3
				// always open directly, and a stored "true" opens every position. The trim call
				// ignores surrounding whitespace in the stored value.
				if (point < 50 && position >= 4 && !("true".equals(gong.trim()))) {
					getDianDongAD();
				}

				else {
					Intent intent = new Intent(MainActivity.this,ContentActivity.class);
					Bundle bl = new Bundle();
					// The position is used as an index into showData, so it must match the grid
					// order.
					bl.putString("path", showData.get(position).get("path"));
					intent.putExtras(bl);
					startActivityForResult(intent, 0);
				}
				
			}
		});

    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always reported as handled, so the default back behaviour never finishes
		// the activity; exit asks for confirmation instead.
		boolean flag=true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void getDianDongAD() {//获取点动广告
		
		getPoint();

		// The title shows whatever waps_point holds when the dialog is built.
		new AlertDialog.Builder(this).setTitle("当前M币："+waps_point).setMessage("\t激活该项需要消费"+xf_gong+"M币！！")
				.setPositiveButton("激 活", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						DianJinPlatform.consume(MainActivity.this, xf_gong,new WebServiceListener<Integer>() {  
				            @Override  
				            public void onResponse(int errCode,  Integer data) {  
				                switch(errCode){  
				                // Error code 0 stores "true" under COLUMN_NAME. The grid click
				                // handler re-reads this value on every tap, so the gated positions
				                // stay open for later taps.
				                case 0://成功  
				                	sp.putValue(COLUMN_NAME, "true");
				                	Toast.makeText(MainActivity.this, "成功激活该功能", Toast.LENGTH_SHORT).show();  
				                    break;  
				                case 6002://余额不足  
				                	Toast.makeText(MainActivity.this, "余额不足!!!", Toast.LENGTH_SHORT).show();  
				                    break;  
				                default:  
				                	Toast.makeText(MainActivity.this, "支付请求失败", Toast.LENGTH_SHORT).show();  
				                }  
				            }  
				        });
					}
				}).setNegativeButton("获得M币", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Opens the offer wall where currency can be earned. It uses the blue
						// style, while the floating view uses the pink style set in onCreate.
						DianJinPlatform.showOfferWall(MainActivity.this, DianJinPlatform.Oriention.SENSOR, DianJinPlatform.OfferWallStyle.BLUE);
					}
				}).show();

	}

	private List<Map<String, String>> getShowData(String path) throws Exception {
		InputStream inStream = this.getResources().getAssets().open(path);
		BookSAXParser parser = new BookSAXParser();
		try {
			parser.parse(inStream);
		} finally {
			inStream.close();
		}
		return parser.getResult();
	}

	private void exit() {
		new AlertDialog.Builder(this).setTitle(R.string.exit).setMessage(R.string.exitOK)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MainActivity.this.finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
	}
	
	private void init() {
		gong = sp.getValue(COLUMN_NAME);
		// The preference is seeded with an empty string only when it is absent, so an existing
		// value such as "true" is left untouched.
		if (gong == null) {
			sp.putValue(COLUMN_NAME, "");
		}

		// COLUMN_AD is reset to an empty string on every create, whatever it held before.
		sp.putValue(COLUMN_AD, "");

		getPoint();

	}
	
	private void getPoint() {//获取积分

		DianJinPlatform.getBalance(MainActivity.this,new WebServiceListener<Float>(){  
            @Override  
            public void onResponse(int error, Float data){  
                // Only codes 0 and -1 change waps_point: 0 copies the reported balance, -1 sets it
                // to 100, and any other code keeps the previous value.
                switch(error){  
                case 0:// 成功  
                	waps_point=data;
                    break;  
                case -1: // 异常  
                    waps_point=100;  
                    break;  
                }  
            }  
        });
	}
	
	@Override
	protected void onDestroy() {
		// The platform is destroyed before the superclass teardown runs.
		DianJinPlatform.destroy();
		super.onDestroy();
	}

   
}
