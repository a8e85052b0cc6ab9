/*
 * Requires implementers to supply an image string and a name string.
 */
package com.lanbebex.kow2.data;

public interface IExchangable {
	public String							getImage();
	public String							getName();
}
