/*
 * Builds the group-editing view model with its group id, which the default factory cannot pass.
 * create ignores the requested class and always returns an EditGroupViewModel.
 */
package cmcm.cheetah.dappbrowser.viewModel.factory;

import android.arch.lifecycle.ViewModelProvider;

import cmcm.cheetah.dappbrowser.viewModel.EditGroupViewModel;

/** Carries the group id into EditGroupViewModel's constructor. */
public class GroupViewModelFactory implements ViewModelProvider.Factory {

    private final String groupId;

    public GroupViewModelFactory(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public EditGroupViewModel create(Class modelClass) {
        return new EditGroupViewModel(groupId);
    }
}
