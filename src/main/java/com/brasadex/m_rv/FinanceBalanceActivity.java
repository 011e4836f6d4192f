/*
 * Shows the account balance and links to the recharge and bill-detail screens. The balance is
 * requested once in onCreate through PostUtil.financeBalance and written to the text01 view with a
 * currency suffix when it arrives. Start and failure do nothing, so after a failure the label
 * keeps its layout text.
 */
package com.brasadex.m_rv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.util.PostUtil;
import com.brasadex.xml.BllFinanceBalance;

public class FinanceBalanceActivity extends BaseActivity {
	
	EditText ed01,ed02;
	TextView text01,text02;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finance_balance);
        ((TextView)findViewById(R.id.title)).setText("我的账户");
        ((TextView)findViewById(R.id.action_text)).setText("明细");
        
        findViewById(R.id.back).setOnClickListener(onClickListener);
        findViewById(R.id.text02).setOnClickListener(onClickListener);
        findViewById(R.id.action).setOnClickListener(onClickListener);
        
        PostUtil.financeBalance(new PostUtil.PostListenr() {
			
			@Override
			public void success(Object obj) {
				// Skipped if the screen was closed while the request was running.
				if(!isFinishing()){
					BllFinanceBalance balanceBean = (BllFinanceBalance)obj;
					// The view is looked up by id here each time the response arrives.
					TextView text01  = (TextView)findViewById(R.id.text01);
					text01.setText(balanceBean.balance+"元");
				}
			}
			
			@Override
			public void start() {
				
			}
			
			@Override
			public void fail(Object... obj) {
				
			}
		});
    }
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:FinanceBalanceActivity.this.finish();
				break;
			case R.id.text02:{
				Intent intent = new Intent(FinanceBalanceActivity.this, RechargeActivity.class);
	        	startActivity(intent);
	        	// Closes the balance screen after opening RechargeActivity, so backing out of
	        	// recharge does not return here; the bill screen opened by the action button keeps
	        	// this one underneath.
	        	FinanceBalanceActivity.this.finish();
			}
				break;
			case R.id.action:{
				Intent intent = new Intent(FinanceBalanceActivity.this, FinanceBillActivity.class);
				startActivity(intent);
			}
				break;
			default:
				break;
			}
		}
	};

}
