/*
 * A dialog whose content is fixed at construction to the my_dialog layout, which holds a score
 * line and two buttons. All three setContentView overrides do nothing, so setMyDialog must call
 * super.setContentView, and later calls cannot replace the content. Callers fill the score with
 * setSocer and attach the button listeners.
 */
package com.game.a2048;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class MyDialog extends Dialog {
	
	private TextView tv_socer;
	private Button btn_p;
	private Button btn_n;
	private Context context;
	
	public MyDialog(Context context) {
		super(context);
		this.context=context;
		setMyDialog();
	}
	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
		setMyDialog();
	}

	private void setMyDialog() {// 初始化Dialog
		View mView=LayoutInflater.from(getContext()).inflate(R.layout.my_dialog, null);
		tv_socer=(TextView)mView.findViewById(R.id.socer);
		btn_p=(Button)mView.findViewById(R.id.btn_p);
		btn_n=(Button)mView.findViewById(R.id.btn_n);
		super.setContentView(mView);
	}
	public void setSocer(int socer){
		// The number is placed between the get_score1 and get_score2 strings.
		tv_socer.setText(context.getResources().getString(R.string.get_score1)+socer+context.getResources().getString(R.string.get_score2));
	}

	@Override
	public void setContentView(int layoutResID) {

	}
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {

	}
	@Override
	public void setContentView(View view) {

	}
	public void setOnPositiveListener(View.OnClickListener listener) {  
		btn_p.setOnClickListener(listener);
	}  

	public void setOnNegativeListener(View.OnClickListener listener) {  
		btn_n.setOnClickListener(listener);
	}  

}
