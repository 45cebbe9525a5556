package com.blockchain.dapp.browser.base;

/**
 * Declares no members and cannot be instantiated directly.
 */
public abstract class BindingBase {
}
