package org.telmetix.apicsmagazine.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

/**
 * Single shared instance, registered with the bridge under the path "transactionService".
 */
@Singleton
public class TransactionApi extends JsApiService {

	@Inject
	public TransactionApi() {
	}

	@Override
	public String getName() {
		return "transactionService";
	}

	@Override
	protected JSONObject getInitJson() {
		return getPathJson();
	}
}
