// Stand-in for the DianJin ad offer-wall service's callback type (no registry serves the SDK).
package com.nd.dianjin.webservice;

public interface WebServiceListener<T> {

	/** errorCode 0 is success; data is the answer, or null on an error. */
	void onResponse(int errorCode, T data);
}
