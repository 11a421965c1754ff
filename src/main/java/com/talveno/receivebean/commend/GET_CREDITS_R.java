package com.talveno.receivebean.commend;

import com.talveno.receivebean.fresh.User;
import java.util.List;

/**
 * Reply to GET_CREDITS: the users in rank order.
 */
public class GET_CREDITS_R {
    /**
     * Kept as given by setUsers; null until set. The order is the rank order.
     */
    private List<User> users;

    public GET_CREDITS_R() {
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }
}
