package com.selnoza.user;

import android.content.Context;

public class JsBridge {

	final CommonWebviewActivity activity;

	Context context;

	JsBridge(CommonWebviewActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

}
