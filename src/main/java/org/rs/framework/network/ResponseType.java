package org.rs.framework.network;

public enum ResponseType {
	STREAM, XML, JSON
}
