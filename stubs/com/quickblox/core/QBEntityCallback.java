package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

/** Stand-in for QuickBlox's answer to a request. */
public interface QBEntityCallback<T> {

	void onSuccess(T result, Bundle params);

	void onError(QBResponseException e);
}
