/*
 * Declares one method, Release, which implementing classes provide.
 */
package com.zalviza.datacenter;

public interface ReleaseAble {
	void Release();
}
