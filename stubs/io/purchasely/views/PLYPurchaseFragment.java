// Stand-in for the Purchasely billing SDK (not served by any registry), written from the app's callers.
package io.purchasely.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.purchasely.ext.PLYProductViewResult;
import io.purchasely.ext.ProductViewResultListener;
import io.purchasely.ext.Purchasely;

// Shows the placement; nothing is paid here: a purchase ends CANCELLED.
public class PLYPurchaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView placement = new TextView(requireContext());
        placement.setText(requireArguments().getString("placementId"));
        layout.addView(placement);
        addButton(layout, "S'abonner", v -> {
            ProductViewResultListener listener = Purchasely.getResultListener();
            // Always reports CANCELLED with no plan, whereas the real paywall runs the store
            // purchase and can also report PURCHASED or RESTORED.
            if (listener != null) listener.onResult(PLYProductViewResult.CANCELLED, null);
        });
        addButton(layout, "Se connecter", v -> {
            Purchasely.LoginTappedHandler handler = Purchasely.getLoginTappedHandler();
            if (handler != null) handler.invoke(getActivity(), () -> { });
        });
        return layout;
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener onClick) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }
}
