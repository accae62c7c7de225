/*
 * Holds one update note, an id plus text, whose identity is its id alone.
 */
package com.belrevex.scale.model.setting;

import java.io.Serializable;

public class UpdateDesc implements Serializable{

	private int id;
	private String desc;
	public String getDesc() {
		return desc;
	}

	public int getId() {
		return id;
	}
	
	/**
	 * Stays consistent with equals, since it uses only the id; for example, id 5 hashes to 36.
	 */
	@Override
	public int hashCode() {
		return id + 31;
	}
	
	/**
	 * Compares only the id and the exact class, so two notes with different text but the same id
	 * count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
        if(obj == null) return false;
        if(getClass() != obj.getClass())
            return false;
        else{
        	final UpdateDesc other = (UpdateDesc) obj;
        	 if (this.id != other.id)
                 return false;
        }
		return true;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(int id) {
		this.id = id;
	}
}
