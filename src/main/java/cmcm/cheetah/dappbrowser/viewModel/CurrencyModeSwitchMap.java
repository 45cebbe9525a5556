/*
 * Holds three lookup tables, each indexed by a CurrencyMode ordinal, that turn a mode into a fixed
 * case number: ETH gives 1 and FIAT gives 2. A caller switches on the int looked up here rather
 * than on the enum itself. All three tables carry the same values and are filled once, when the
 * class is first loaded.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import cmcm.cheetah.dappbrowser.model.local.CurrencyMode;

public final class CurrencyModeSwitchMap {
    /**
     * Sized by the number of CurrencyMode constants, so every ordinal is a valid index; a mode
     * other than ETH or FIAT keeps the default 0, which matches neither numbered case.
     */
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode = new int[CurrencyMode.values().length];
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$;
    public static final int[] $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$;

    static {
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$[CurrencyMode.FIAT.ordinal()] = 2;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$ = new int[CurrencyMode.values().length];
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$[CurrencyMode.ETH.ordinal()] = 1;
        $SwitchMap$cmcm$cheetah$dappbrowser$model$local$CurrencyMode$$[CurrencyMode.FIAT.ordinal()] = 2;
    }
}
