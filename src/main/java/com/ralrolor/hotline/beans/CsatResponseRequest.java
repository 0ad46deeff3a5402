package com.ralrolor.hotline.beans;

// The body of a CSAT answer.
public class CsatResponseRequest {

	private final CsatResponse csatResponse;

	public CsatResponseRequest(CsatResponse csatResponse) {
		this.csatResponse = csatResponse;
	}

	public CsatResponse getCsatResponse() {
		return csatResponse;
	}
}
