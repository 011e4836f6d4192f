/*
 * Single-method callback interface; implementers supply Refresh, which takes and returns nothing.
 */
package com.brasadex.m_rv.view;

public interface RefreshListener {
	void Refresh();
}
