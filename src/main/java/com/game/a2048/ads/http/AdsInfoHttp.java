/*
 * An AbstractAsyncOperation whose exec and post bodies are empty and whose getPriority returns
 * null.
 */
package com.game.a2048.ads.http;

import com.game.a2048.async.engine.IAsyncOperation;
import com.game.a2048.async.operation.AbstractAsyncOperation;

public class AdsInfoHttp extends AbstractAsyncOperation{

	@Override
	public IAsyncOperation.OperationPriority getPriority() {
		return null;
	}

	@Override
	protected void exec() throws Exception {
		
	}

	@Override
	protected void post() throws Exception {
		
	}

}
