/*
 * A fluent builder: each setter returns this, so new
 * UserDetails().setDisplayName(n).setUsername(u) is a single expression, and any field left unset
 * stays null.
 */
package cmcm.cheetah.dappbrowser.model.network;

/** A profile update: only the fields that are set are sent and changed. */
public class UserDetails {
    private String name;
    private String username;

    public UserDetails setDisplayName(String name) {
        this.name = name;
        return this;
    }

    public UserDetails setUsername(String username) {
        this.username = username;
        return this;
    }
}
