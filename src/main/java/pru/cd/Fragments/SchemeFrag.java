/*
 * Lists schemes in a searchable list under a "Schemewise Summary" toolbar title. The schemes come
 * from the constructor argument, or from an empty list when the no-argument constructor is used.
 * onViewCreated hands that list to the adapter and binds the empty view and the search icon. It
 * then forwards every finished edit, lowercased, to the adapter's filter.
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

import pru.Adapters.SCSummary_Adapter;
import pru.cd.R;
import pru.cd.model.Scheme;

public class SchemeFrag extends BaseFrag {
    private LinearLayout llSearchBar;
    private EditText edtSearch;
    private MaterialIconView materialIconView;
    private TextView textView2;
    private ListView listScheme;
    SCSummary_Adapter adapter;
    /**
     * The field starts as an empty list, so the adapter is never given null when the fragment is
     * built with the no-argument constructor.
     */
    ArrayList<Scheme> schemes = new ArrayList<>();
    public SchemeFrag() {
    }
    public SchemeFrag(ArrayList<Scheme> schemes) {
        // The caller's list object itself is kept and later passed to the adapter, unlike
        // ClientFrag, which copies the activity's list before building its adapter.
        this.schemes = schemes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This only defers to BaseFrag.onCreate, which is what assigns clientSummary before
        // onViewCreated uses it.
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_scheme, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        clientSummary.setToolbar_title("Schemewise Summary");
        llSearchBar = root.findViewById(R.id.llSearchBar);
        edtSearch = root.findViewById(R.id.edt_search);
        materialIconView = root.findViewById(R.id.materialIconView);
        textView2 = root.findViewById(R.id.textView2);
        listScheme = root.findViewById(R.id.listScheme);
        adapter = new SCSummary_Adapter(getActivity(), schemes);
        listScheme.setAdapter(adapter);
        // When the adapter has no rows, such as with an empty schemes list or a search with no
        // match, the android.R.id.empty view is shown instead.
        listScheme.setEmptyView(root.findViewById(android.R.id.empty));
        MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(getActivity())
                .setIcon(MaterialDrawableBuilder.IconValue.MAGNIFY)
                .setColor(getActivity().getResources().getColor(R.color.light_grey_shade))
                .setSizeDp(18);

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
                // Lowercasing makes "ABC" and "abc" reach the adapter as the same query.
                String text = edtSearch.getText().toString().toLowerCase();
               adapter.filter(text);

            }
        });

    }
}
