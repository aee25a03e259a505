/*
 * Feeds a RecyclerView from a list of pump objects and mixes two row kinds. Items whose base
 * object has the type "Header" get a one-line header row, and every other item gets a pump card.
 * getItemViewType picks the kind, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the item to that holder's showDetails. Card buttons call back into the
 * adapter: the more button opens PumpInfoActivity with the item as an extra. The navigation
 * button, when the adapter was built with showNav, asks the item's base object to navigate.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetor.prvn.cngpumpsforme.CNGBaseObject;
import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class LocationObjAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's list by reference, so the row count and
     * positions follow whatever that list holds.
     */
    ArrayList<CNGDerivedObject> pumpObjList = new ArrayList<CNGDerivedObject>() ;

    /**
     * When false, each card hides its navigation button instead of wiring a click listener to it.
     */
    boolean navoption = true ;

    /**
     * Used to start PumpInfoActivity and for navigation, instead of the parent view's context.
     */
    private Context mContext ;

    public LocationObjAdapter(ArrayList<CNGDerivedObject> lst, Context context, boolean showNav) {
        pumpObjList = lst ;
        mContext = context ;
        navoption = showNav ;
    }

    @Override
    public int getItemViewType(int position) {
        // The row kind is read from the item itself, and a null item, base object or type falls
        // back to a card. For example, a base type of "Header" gives 1, while "Service" or any
        // other text gives 0.
        CNGDerivedObject item = pumpObjList.get(position);
        CNGBaseObject baseObject ;
        if(item!= null) {
            baseObject = item.getBaseObj() ;
            if(baseObject != null && baseObject.getType()!= null && baseObject.getType().equals("Header"))
                return TYPE_HEADER ;
            else
                return TYPE_ITEM ;
        }
        return TYPE_ITEM;
    }

    /**
     * These are the values returned by getItemViewType and passed back as viewType; any value
     * other than TYPE_ITEM inflates a header.
     */
    private static final int TYPE_HEADER = 1 ;
    private static final int TYPE_ITEM = 0 ;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        if(viewType == TYPE_ITEM) {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pump_card, parent, false);
            holder= new ViewHolder(v, mContext);
            holder.itemView.setTag(holder);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pump_header, parent, false);
            holder = new ViewHeaderHolder(v);
            holder.itemView.setTag(holder);
        }
        return holder;

    }

    @Override
    public int getItemCount() {
        return pumpObjList.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder's own view type decides the cast, so the cast always matches the layout and
        // holder built in onCreateViewHolder for that type.
        int type = viewHolder.getItemViewType() ;

        CNGDerivedObject obj = pumpObjList.get(i);

        if(type == TYPE_ITEM)
            ((ViewHolder)viewHolder).showDetails(obj);
        else  if(type == TYPE_HEADER){
           ((ViewHeaderHolder)viewHolder).showDetails(obj);

        }

    }


    /**
     * Opens the detail screen for the given pump.
     */
    public void ShowMore(CNGDerivedObject item){
        // The item travels as an intent extra under the key ITEM_EXTRA, and the activity is
        // started from the adapter's stored context.
        Intent intent = new Intent(mContext, PumpInfoActivity.class);
        intent.putExtra("ITEM_EXTRA", item);
        mContext.startActivity(intent);
    }
    /**
     * Holds the views of one pump card. They are looked up once in the constructor and reused each
     * time RecyclerView rebinds the row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder  {

        protected Context mctx ;
        protected TextView vName;
        protected TextView vType;
        protected TextView vAddress;
        protected TextView vDist ;
        public Button morebtn ;
        LinearLayout lvcard ;
        public ImageView imgtype ;
        FloatingActionButton navbtn ;
        protected int mKind ;
        public CardView card ;




        public ViewHolder( View view , Context context) {
            super (view ) ;
            mctx = context ;
            vName = view.findViewById( R.id.tvpumpname ) ;
            vAddress = view.findViewById( R.id.tvaddress ) ;
            vType = view.findViewById( R.id.tvtype ) ;
            vDist = view.findViewById( R.id.tvdist ) ;
            navbtn = view.findViewById( R.id.navbtnfloat);
            morebtn = view.findViewById(R.id.buttonMore) ;
            lvcard = view.findViewById(R.id.cardviewpump);
            imgtype = view.findViewById(R.id.cardtype);
            card = view.findViewById(R.id.card_view) ;

        }


        /**
         * Every view is set on each call because RecyclerView reuses holders. The type icon is
         * shown only for "Service" pumps and hidden otherwise, so a recycled card never keeps the
         * icon of its previous pump. The distance is written in its plain string form, so a
         * distance of 1.5 shows as 1.5.
         */
        public void showDetails( final CNGDerivedObject cng) {

            if(cng.getBaseObj() != null && cng.getBaseObj().getType()!= null && cng.getBaseObj().getType().equals("Service")) {

                imgtype.setVisibility(View.VISIBLE);

            }else{
                imgtype.setVisibility(View.GONE);
            }
                lvcard.setVisibility(View.VISIBLE);
                vName.setText(cng.getBaseObj().getName());
                vAddress.setText(cng.getBaseObj().getAddress());
                vType.setText(cng.getBaseObj().getType());
                vDist.setText(String.valueOf(cng.getBaseObj().getDist()));

            // When navigation is off the button is hidden; when it is on, only the listener is set
            // and the button's visibility is left as it is.
            if(navoption){
            navbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cng.getBaseObj().Navigate(mContext);
                }
            });}else{
                navbtn.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so a click always acts on the item that was
            // bound last.
            morebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowMore(cng) ;
                }
            });
        }
    }


    /**
     * A header row shows only the base object's name, taken from the same list as the cards.
     */
    public class ViewHeaderHolder  extends  RecyclerView.ViewHolder{

        protected TextView vName;

        public ViewHeaderHolder(View view) {
            super(view);
            vName = view.findViewById( R.id.tvpumpheader) ;

        }

        public void showDetails(CNGDerivedObject cng) {
            vName.setText(cng.getBaseObj().getName());

        }
    }
}
