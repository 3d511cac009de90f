/*
 * Callback pair for up and down transfers, each taking the request and two longs.
 */
package com.obvivio.netframe;

public interface IOBufferListener {
	public void upBufferd(RequestParameter param, long bufferD, long count);

	public void downBufferd(RequestParameter param, long bufferD, long count);
}
