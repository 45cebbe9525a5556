/*
 * Holds one market record for a token pair as plain mutable fields, nearly all strings, with
 * prices, changes, volume and times kept as unparsed text. Besides a getter and setter per field,
 * getValue picks one of six fields by its exact field-name string, so a caller can choose a field
 * at runtime without a getter per case.
 */
package cmcm.cheetah.dappbrowser.model.local;

public class TokenBean {

    private String token_coin_pair_id;
    private String token_coin_id;
    private String token_coin;
    private String token_coin_contract;
    /**
     * The only non-string field; it reads 0 until set, while every string field reads null until
     * set.
     */
    private int token_coin_contract_count;
    private String token_base_id;
    private String token_base;
    private String market_source;
    private String market_source_url;
    private String update_time;
    private String token_price;
    private String token_price_change_3h;
    private String token_price_change_24h;
    private String token_volume;
    private String in_dex_time;
    private String out_dex_time;

    /**
     * Returns the field whose name equals key exactly, for example getValue("token_volume") gives
     * token_volume. Keys of the other ten fields, such as "token_coin", and any unknown or
     * differently cased key fall through the switch and give null, as does a field never set, so a
     * null result does not tell these cases apart.
     */
    public Object getValue(String key){
        Object result = null;
        // A switch on a String throws NullPointerException for a null key instead of returning
        // null.
        switch (key) {
            case "in_dex_time":
                result = in_dex_time;
                break;
            case "out_dex_time":
                result = out_dex_time;
                break;
            case "token_price":
                result = token_price;
                break;
            case "token_price_change_3h":
                result = token_price_change_3h;
                break;
            case "token_price_change_24h":
                result = token_price_change_24h;
                break;
            case "token_volume":
                result = token_volume;
                break;
        }
        return result;
    }

    public String getToken_coin_pair_id() {
        return token_coin_pair_id;
    }

    public void setToken_coin_pair_id(String token_coin_pair_id) {
        this.token_coin_pair_id = token_coin_pair_id;
    }

    public String getToken_coin_id() {
        return token_coin_id;
    }

    public void setToken_coin_id(String token_coin_id) {
        this.token_coin_id = token_coin_id;
    }

    public String getToken_coin() {
        return token_coin;
    }

    public void setToken_coin(String token_coin) {
        this.token_coin = token_coin;
    }

    public String getToken_coin_contract() {
        return token_coin_contract;
    }

    public void setToken_coin_contract(String token_coin_contract) {
        this.token_coin_contract = token_coin_contract;
    }

    public int getToken_coin_contract_count() {
        return token_coin_contract_count;
    }

    public void setToken_coin_contract_count(int token_coin_contract_count) {
        this.token_coin_contract_count = token_coin_contract_count;
    }

    public String getToken_base_id() {
        return token_base_id;
    }

    public void setToken_base_id(String token_base_id) {
        this.token_base_id = token_base_id;
    }

    public String getToken_base() {
        return token_base;
    }

    public void setToken_base(String token_base) {
        this.token_base = token_base;
    }

    public String getMarket_source() {
        return market_source;
    }

    public void setMarket_source(String market_source) {
        this.market_source = market_source;
    }

    public String getMarket_source_url() {
        return market_source_url;
    }

    public void setMarket_source_url(String market_source_url) {
        this.market_source_url = market_source_url;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    /**
     * Text as stored; getValue("token_price") returns this same value, so both paths always agree.
     */
    public String getToken_price() {
        return token_price;
    }

    public void setToken_price(String token_price) {
        this.token_price = token_price;
    }

    public String getToken_price_change_3h() {
        return token_price_change_3h;
    }

    public void setToken_price_change_3h(String token_price_change_3h) {
        this.token_price_change_3h = token_price_change_3h;
    }

    public String getToken_price_change_24h() {
        return token_price_change_24h;
    }

    public void setToken_price_change_24h(String token_price_change_24h) {
        this.token_price_change_24h = token_price_change_24h;
    }

    public String getToken_volume() {
        return token_volume;
    }

    public void setToken_volume(String token_volume) {
        this.token_volume = token_volume;
    }

    /**
     * Also reachable as getValue("in_dex_time"), which reads the field directly.
     */
    public String getIn_dex_time() {
        return in_dex_time;
    }

    public void setIn_dex_time(String in_dex_time) {
        this.in_dex_time = in_dex_time;
    }

    public String getOut_dex_time() {
        return out_dex_time;
    }

    /**
     * getValue reads the field itself, so this setter changes what getValue("out_dex_time")
     * returns at once.
     */
    public void setOut_dex_time(String out_dex_time) {
        this.out_dex_time = out_dex_time;
    }
}
