/*
 * Collects a service request (a city, a place or route text, a vehicle text and, in the train
 * mode, a start date) and submits it through PostUtil.cavaranCreateService. The intent's "type"
 * extra picks the mode. "train" shows route labels and requires a date. Any other value, including
 * a missing extra, shows shop labels and hides the fifth row. Each row click fills one field: the
 * city comes back from CityActivity through onActivityResult, the two texts come from input
 * dialogs, and the date comes from a DatePickerDialog. The action button checks these fields in a
 * fixed order before posting.
 */
package com.brasadex.m_rv;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.util.CMessage;
import com.android.util.PostUtil;
import com.android.util.Utils;
import com.brasadex.m_rv.app.App;

import java.util.Calendar;
import java.util.Date;

public class CavaranCreateServiceActivity extends BaseActivity {
	
	/**
	 * Shared by each date-row click and reset to the current time first, so the picker always
	 * opens on today.
	 */
	private Calendar calendar = Calendar.getInstance();
	
	/**
	 * Chosen start day in epoch milliseconds; it stays 0 until a valid date is picked, and the
	 * submit check treats 0 as not chosen.
	 */
	public long startTime;
	TextView text_list01,text_list02,text_list03,text_list04;
	
	/**
	 * text01 holds the city name returned by CityActivity, and text02 and text03 hold the dialog
	 * inputs; each stays null until set, and the submit checks treat that as empty.
	 */
	private String type,text01,text02,text03;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cavaran_create_service);
        type = getIntent().getStringExtra("type");
        
        TextView title = (TextView)findViewById(R.id.title);
        TextView text_place = (TextView)findViewById(R.id.text_place);
        // Only the exact value "train" selects the route mode; a null, empty or other type falls
        // through to the shop mode.
        if(!Utils.isEmpty(type) && type.equals("train")){
        	title.setText("驾驶培训");
        	text_place.setText("线路");
        }else{
        	title.setText("维修保养");
        	text_place.setText("店铺");
        	findViewById(R.id.layout_list05).setVisibility(View.GONE);
        }
        ImageView action_img = (ImageView)findViewById(R.id.action_img);
        action_img.setImageResource(R.drawable.head_icon_02);
        
        text_list01 = (TextView)findViewById(R.id.text_list01);
        text_list02 = (TextView)findViewById(R.id.text_list02);
        text_list03 = (TextView)findViewById(R.id.text_list03);
        text_list04 = (TextView)findViewById(R.id.text_list04);
        
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.action).setOnClickListener(onClickListener);
        findViewById(R.id.layout_list01).setOnClickListener(onClickListener);
        findViewById(R.id.layout_list02).setOnClickListener(onClickListener);
        findViewById(R.id.layout_list03).setOnClickListener(onClickListener);
        findViewById(R.id.layout_list04).setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Request code 101 is what onActivityResult matches to take the chosen city.
			case R.id.layout_list01:{
				Intent intent = new Intent(CavaranCreateServiceActivity.this, CityActivity.class);
		    	startActivityForResult(intent, 101);
			}
				break;
			case R.id.layout_list02:{
				String title = "店铺";
				if(!Utils.isEmpty(type) && type.equals("train")){
					title = "线路";
		        }
				new MaterialDialog.Builder(CavaranCreateServiceActivity.this)
                .input(title, "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    	dialog.dismiss();
                    	text02 = input.toString();
                    	text_list02.setText(input.toString());
                    }
                }).show();
			}
				break;
			case R.id.layout_list03:{
				new MaterialDialog.Builder(CavaranCreateServiceActivity.this)
                .input("房车", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    	dialog.dismiss();
                    	text03 = input.toString();
                    	text_list03.setText(input.toString());
                    }
                }).show();
			}
				break;
			case R.id.layout_list04:{
				calendar.setTimeInMillis(System.currentTimeMillis());
				DatePickerDialog datePickerDialog = new DatePickerDialog(CavaranCreateServiceActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String y = String.valueOf(year);
						String M = "";
						// monthOfYear is zero-based, so it is shifted by one and zero-padded:
						// picking March gives monthOfYear 2 and M "03". The day is not padded, so
						// the 5th is written as "5".
						if((monthOfYear + 1 )< 10){
							M = "0" + String.valueOf(monthOfYear+1);
						}else{
							M = String.valueOf(monthOfYear+1);
						}
						String d = String.valueOf(dayOfMonth);
						Date date = Utils.strToDate(y+"-"+M+"-"+d);
						// dates earlier than one day before now are rejected
						if(date.getTime() < System.currentTimeMillis() - 86400000){
							CMessage.Show(getApplicationContext(), "过期的时间");
						}else{
							// The same string is parsed again and kept as epoch milliseconds; the
							// label is formatted back from this value rather than from the
							// picker's fields.
							startTime = (Utils.strToDate(y+"-"+M+"-"+d)).getTime();
							text_list04.setText(Utils.timeToString(startTime, "yyyy年MM月dd日", false));
						}
					}}
					, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.setTitle("选择起始时间");
				datePickerDialog.show();
			}
				break;
			case R.id.action:{
				 
				// Only the train mode requires a date; in shop mode startTime may stay 0 and is
				// sent as 0.
				if((!Utils.isEmpty(type) && type.equals("train")) && startTime == 0){
					CMessage.Show(getApplicationContext(), "请选择时间");
				}else{
					// Checks run city, then place, then vehicle, so a tap reports only the first
					// missing field.
					if(Utils.isEmpty(text01)){
						CMessage.Show(getApplicationContext(), "请选择城市");
					}else if(Utils.isEmpty(text02)){
						if(!Utils.isEmpty(type) && type.equals("train")){
							CMessage.Show(getApplicationContext(), "请填写线路");
						}else{
							CMessage.Show(getApplicationContext(), "请填写店铺");
						}
					}else if(Utils.isEmpty(text03)){
						CMessage.Show(getApplicationContext(), "请填写房车");
					}else{
						// The city name is mapped to its id through App, and startTime is divided
						// by 1000 to send seconds; for example, 1,700,000,000,000 ms becomes
						// 1,700,000,000.
						PostUtil.cavaranCreateService(App.getInstance().getIdByCity(text01), text02, type, text03, startTime/1000, new PostUtil.PostListenr() {
							@Override
							public void success(Object obj) {
								// The activity may have been closed while the request ran; in that
								// case the dialog, toast and finish are skipped.
								if(!isFinishing()){
									waittingDialog.dismiss();
									CMessage.Show(CavaranCreateServiceActivity.this, "提交成功");
									finish();
								}
							}
							
							@Override
							public void start() {
								waittingDialog.setMessage("正在提交");
								waittingDialog.show();
							}
							
							@Override
							public void fail(Object... obj) {
								waittingDialog.dismiss();
								CMessage.Show(CavaranCreateServiceActivity.this, "提交失败");
							}
						});
					}
				}
			}
				break;
			case R.id.back:CavaranCreateServiceActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled CityActivity returns a non-OK code, so the previous city and label stay as
        // they were.
        switch (resultCode) {
        case RESULT_OK:
        	if(requestCode == 101){
        		text01 = data.getStringExtra("data");
        		text_list01.setText(text01);
        	}
             break;
        default:
            break;
        }
    }
}
