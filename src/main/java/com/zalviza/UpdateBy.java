/*
 * Abstract base holding a context, handler and click listener for an update mechanism whose steps
 * subclasses supply.
 */
package com.zalviza;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public abstract class UpdateBy {

	public Context context;
	public Handler handler;
	public View.OnClickListener onClick;

	UpdateBy(Context con,Handler hdl){
		this.context=con;
		this.handler=hdl;
		// Runs inside this constructor, before subclass field initializers.
		initUpdate();
	}
	abstract protected void initUpdate();
	public abstract void requestUpdate();
	public abstract void closeUpdate();
}
