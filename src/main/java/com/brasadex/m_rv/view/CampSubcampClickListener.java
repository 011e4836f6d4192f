package com.brasadex.m_rv.view;

import com.brasadex.bean.CampSubcampBean;

/**
 * Receives the pitch selected on the PinView, or null when the selection is cleared.
 */
public interface CampSubcampClickListener {
	void onClick(CampSubcampBean bean);
}
