package com.zenvolio.app.module.base.bnb.fragment;

import com.zenvolio.core.fragment.ModuleContentFragment;

/**
 * The homestays module page (type 15): the module's entries.
 */
public class BnbModuleFragment extends ModuleContentFragment {
}
