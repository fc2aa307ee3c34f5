package com.zenvolio.app.module.base.video.fragment;

import com.zenvolio.core.fragment.ModuleContentFragment;

/**
 * The videos module page (type 16): the module's entries.
 */
public class VideoFragment extends ModuleContentFragment {
}
