// Stand-in for RxLifecycle's support fragment (com.trello.rxlifecycle2.components.support.RxFragment):
// a plain androidx Fragment, as the app uses none of its lifecycle streams.
package com.trello.rxlifecycle2.components.support;

import androidx.fragment.app.Fragment;

public class RxFragment extends Fragment {
}
