/*
 * Parses one network description of the form url|name|id into three immutable fields, and rejects
 * any description that does not split into exactly three parts.
 */
package cmcm.cheetah.dappbrowser.model.local;

public class Network
{
    private final String id;
    private final String url;
    private final String name;

    public Network(String networkSpec)
    {
        // The pipe is escaped because split takes a regex; "u|n|7" gives url "u", name "n", id
        // "7".
        String[] items = networkSpec.split("\\|");
        // split drops trailing empty strings, so "u|n|" yields two items and is rejected, as is
        // "a|b|c|d" with four.
        if (items.length != 3) throw new IllegalArgumentException("Unexpected network format");

        url = items[0];
        name = items[1];
        id = items[2];
    }

    public String getId()
    {
        return id;
    }
    public String getName()
    {
        return name;
    }
    public String getUrl()
    {
        return url;
    }
}
