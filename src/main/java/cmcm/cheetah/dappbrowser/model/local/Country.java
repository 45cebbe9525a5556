/*
 * An immutable country entry. The three public final fields are set once by the constructor and
 * are read directly by callers, with no getters or checks.
 */
package cmcm.cheetah.dappbrowser.model.local;

/** A country to pick a phone number's country code from: calling code (e.g. "44"), name, ISO region. */
public class Country {
    public final String code;
    public final String name;
    public final String countryIso;

    public Country(String code, String name, String countryIso) {
        this.code = code;
        this.name = name;
        this.countryIso = countryIso;
    }
}
