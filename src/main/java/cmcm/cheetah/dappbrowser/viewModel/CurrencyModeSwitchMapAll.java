/*
 * Holds seven lookup tables with identical content, each indexed by a CurrencyMode ordinal and
 * mapping ETH to case number 1 and FIAT to 2. The static initializer builds them in declaration
 * order when the class is first loaded, so every table is complete before any caller can read it.
 * A caller indexes one of these arrays with the mode's ordinal() and switches on the resulting
 * int. The tables are separate arrays, so changing the numbering in one does not change the others
 * or the tables in CurrencyModeSwitchMap.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import cmcm.cheetah.dappbrowser.model.local.CurrencyMode;

public final class CurrencyModeSwitchMapAll {
    /**
     * Only this first table is allocated in its declaration; the other six are final fields
     * without an initializer and are each assigned exactly once in the static block below.
     */
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode = new int[CurrencyMode.values().length];
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$;
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$;
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$;
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$;
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$;
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$$;

    static {
        // Example: if ETH is declared first, index 0 holds 1, and reading the array with
        // FIAT.ordinal() yields 2; any constant not listed here reads 0.
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$[CurrencyMode.FIAT.ordinal()] = 2;
        // The last table is filled the same way; adding a CurrencyMode constant changes only the
        // array lengths, so its entry stays 0 in all seven tables until a line here assigns it.
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$$$$$[CurrencyMode.FIAT.ordinal()] = 2;
    }
}
