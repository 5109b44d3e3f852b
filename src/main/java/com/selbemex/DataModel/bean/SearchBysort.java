/*
 * A type's id and name with its list of MessageInfo entries; of the three fields, only id has a
 * getter.
 */
package com.selbemex.DataModel.bean;

import java.util.List;

public class SearchBysort {
	private String id;
	private String typename;
	private List<MessageInfo> namesbytype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setNamesbytype(List<MessageInfo> namesbytype) {
		this.namesbytype = namesbytype;
	}
}
