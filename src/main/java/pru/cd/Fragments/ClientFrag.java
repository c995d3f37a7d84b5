/*
 * Shows the host activity's clients in a searchable list under a "Clientwise Summary" toolbar
 * title. onCreateView supplies the layout. onViewCreated then binds the views and builds the
 * adapter from the activity's client list. It also wires the search box so that every finished
 * edit sends the lowercased text to the adapter's filter.
 */
package pru.cd.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;
import net.steamcrafted.materialiconlib.MaterialIconView;

import pru.Adapters.ClSummary_Adapter;
import pru.cd.R;

public class ClientFrag extends BaseFrag {
    private LinearLayout llSearchBar;
    private EditText edtSearch;
    private MaterialIconView materialIconView;
    private TextView textView2;
    private ListView listClient;
    private ClSummary_Adapter adapter;
    public ClientFrag() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_client, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // clientSummary was assigned in BaseFrag.onCreate, which runs before onViewCreated, so the
        // host is available here.
        clientSummary.setToolbar_title("Clientwise Summary");
        llSearchBar = root.findViewById(R.id.llSearchBar);
        edtSearch = root.findViewById(R.id.edt_search);
        materialIconView = root.findViewById(R.id.materialIconView);
        textView2 = root.findViewById(R.id.textView2);
         listClient = root.findViewById(R.id.listClient);

        // The adapter filters a copy of the activity's client list, so a search leaves that list
        // whole for the next time this fragment is shown.
        adapter = new ClSummary_Adapter(getActivity(),new ArrayList<>(clientSummary.getArr_Client()));
        listClient.setAdapter(adapter);
        // The layout's android.R.id.empty view takes the list's place whenever the adapter reports
        // no rows, for example when no client matches the search.
        listClient.setEmptyView(root.findViewById(android.R.id.empty));

        MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.MAGNIFY)
                .setColor(getActivity().getResources().getColor(R.color.light_grey_shade))
                .setSizeDp(18);

        // The magnifier icon is 18dp and light grey, and it sits at the start of the search field
        // at its intrinsic size.
        edtSearch.setCompoundDrawablesWithIntrinsicBounds(builder.build(), null, null, null);

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased before filtering, so typing "ABC" or "abc" sends the
                // same string, "abc", to the adapter.
                String text = edtSearch.getText().toString().toLowerCase();
                adapter.filter(text);

            }
        });
    }
}
