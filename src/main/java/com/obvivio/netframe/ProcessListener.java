/*
 * Adds request outcome callbacks to the buffer ones: a retry with an int and its cause, a string
 * result, a failure and a cancellation.
 */
package com.obvivio.netframe;

public interface ProcessListener extends IOBufferListener {

	public void retry(RequestParameter request, int time, Exception cause);

	public void finished(RequestParameter request, String value);

	public void failed(RequestParameter request, Exception cause);

	public void canceled(RequestParameter request);
}
