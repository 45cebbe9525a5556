/*
 * Keeps one static stack of fragments for each tab id, all in one shared map. pushFragment records
 * fragments, popFragment removes the most recent one through a FragmentManager transaction, and
 * popAll removes all of them. clear forgets every record without touching any fragment. The map is
 * static, so the records outlive any single activity.
 */
package cmcm.cheetah.dappbrowser.view.backstack;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class BackStack {
	private static Map<String, Stack<Fragment>> stacks = new HashMap<>();

	public static boolean popFragment(String tabId, FragmentManager fragmentManager) {
		// With no manager nothing is popped, so the stack keeps its fragments and false is
		// returned.
		if (fragmentManager == null) {
			return false;
		}
		Stack<Fragment> stack = stacks.get(tabId);
		if (stack != null && !stack.empty()) {
			// The fragment leaves the stack before the removal is committed. commit only schedules
			// the removal, which happens later on the main thread.
			Fragment fragment = stack.pop();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commit();
			return true;
		}
		return false;
	}

	public static void pushFragment(String tabId, Fragment fragment) {
		if (fragment == null) {
			return;
		}
		Stack<Fragment> stack = stacks.get(tabId);
		// A tab's stack is created on its first push; a null tab id works as an ordinary HashMap
		// key.
		if (stack == null) {
			stack = new Stack<>();
			stacks.put(tabId, stack);
		}
		stack.push(fragment);
	}

	public static void popAll(String tabId, FragmentManager fragmentManager) {
		if (fragmentManager == null) {
			return;
		}
		Stack<Fragment> stack = stacks.get(tabId);
		if (stack != null && !stack.empty()) {
			// Each fragment gets its own transaction, so a stack of three fragments produces three
			// commits, most recent first.
			while (!stack.empty()) {
				Fragment fragment = stack.pop();
				if (fragment != null) {
					FragmentTransaction transaction = fragmentManager.beginTransaction();
					transaction.remove(fragment);
					transaction.commit();
				}
			}
		}
	}

	public static void clear() {
		// Only the records are dropped; fragments already added stay in their managers.
		stacks.clear();
	}
}
