// Stand-in for the ValuePotion ad SDK: the answer to an ad request.
package com.valuepotion.sdk;

public interface AdListener {

	void adPrepared(AdContainer adContainer);

	void adNotFound();
}
