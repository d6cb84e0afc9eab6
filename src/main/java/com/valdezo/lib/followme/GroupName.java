/*
 * Serialized by a host into its UDP answer. The finder sets address from the packet's sender, and
 * fileName is null for follow rooms.
 */
package com.valdezo.lib.followme;

import java.io.Serializable;

/**
 * A room found on the network: its name, password, the host's address and, for a share room,
 * the shared file's name.
 */
public class GroupName implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public String password;
	public String address;
	public String fileName;
}
