/*
 * Callback the user list adapter calls after deleting a user; UserManageFragment implements it to
 * resize the list.
 */
package com.belrevex.scale.module.usermanager;

public interface UserListRefresher {

	void refresh();

}
