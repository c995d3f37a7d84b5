/*
 * Base for fragments hosted by ClientSummary; onCreate casts the host activity once so subclasses
 * reach it through clientSummary.
 */
package pru.cd.Fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import pru.cd.ClientSummary;

public class BaseFrag extends Fragment {
    public ClientSummary clientSummary;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientSummary = (ClientSummary)getActivity();
    }
}
