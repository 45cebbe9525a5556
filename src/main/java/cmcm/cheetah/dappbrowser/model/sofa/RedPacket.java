/*
 * Holds the values of a red packet as strings (count, money, time, link and password) plus an int
 * state flag. Every setter returns this, so a packet can be built in one chained expression.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import android.support.annotation.IntDef;

public class RedPacket {
   private String count;
   private String money;
   private String time;
   private  String link;
   private String password;
    private int state;
   /**
    * State values accepted by setPacketState. The state field starts at 0, which is neither of
    * them, until a state is set.
    */
   public  static final int NOT_GET = 1;
   public static final int ALREADY_GET = 2;
    /**
     * Limits parameters annotated with REDPACKET_STATE to NOT_GET or ALREADY_GET; lint checks
     * this, and nothing is enforced at runtime.
     */
    @IntDef({
            NOT_GET,
            ALREADY_GET
    })


    public @interface REDPACKET_STATE {

    }

    public RedPacket setCount(String count) {
        this.count = count;
        return this;
    }

    public RedPacket setMoney(String money) {
        this.money = money;
        return this;
    }

    public RedPacket setTime(String time) {
        this.time = time;
        return this;
    }



    public RedPacket setLink(String link) {
        this.link = link;
        return this;
    }

    public RedPacket setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Getter and setter names differ here: the value is set through setPacketState and read back
     * through getState.
     */
    public RedPacket setPacketState(@REDPACKET_STATE int state){
        this.state = state;
        return this;
    }



    public String getPassword() {
        return password;
    }

    public int getState() {
        return state;
    }

    public String getLink() {
        return link;
    }

    public String getCount() {
        return count;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

}
