/*
 * Shows up to eight ad images in a fixed grid of image views and opens a detail screen when one is
 * tapped. The host passes the ads in through initContent before the view is created. onCreateView
 * then binds the eight views and runs init, which loads the images and attaches the click
 * handlers. AdLength is set while the images load and is read by every click handler, so tapping a
 * slot past the end of the list does nothing. An ad whose type class is 1 opens the company detail
 * screen with its company id; any other ad opens the message detail screen with its info id.
 */
package com.example.youshi.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.youshi.R;
import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.Ad;
import com.example.youshi.ui.CompanyAdDetailActivity;
import com.example.youshi.ui.MessageAdDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HostFragmentC extends Fragment {
    /**
     * Set to the hosting activity in onCreate; each click handler uses it as the context of the
     * detail-screen intent.
     */
    public Context mContext;

    /**
     * Filled by initContent and read by initView and every click handler; initView calls size() on
     * it, so it must be set before onCreateView runs.
     */
    public List<Ad> mAdList;
    /**
     * Number of slots that show an ad, equal to the list size capped at 8; each click handler
     * compares its slot index against it.
     */
    public int AdLength;

    /**
     * Slot views 0 to 7, bound in onCreateView; their order in initView's local list decides which
     * ad index lands in which slot.
     */
    public ImageView mIvZero;
    public ImageView mIvOne;
    public ImageView mIvTwo;
    public ImageView mIvThree;
    public ImageView mIvFour;
    public ImageView mIvFive;
    public ImageView mIvSix;
    public ImageView mIvSeven;

    /**
     * Takes no arguments; the ads are supplied afterwards through initContent.
     */
    public static HostFragmentC newInstance(){
        HostFragmentC localFragment = new HostFragmentC();
        return localFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }
    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list are seen by the click handlers.
     */
    public void initContent(List<Ad> pList){

        mAdList = pList;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflated without attaching, because the fragment manager attaches the returned view
        // itself.
        View v = inflater.inflate(R.layout.fragment_main_two, container, false);
        mIvZero = (ImageView)v.findViewById(R.id.iv_0);
        mIvOne= (ImageView)v.findViewById(R.id.iv_1);
        mIvTwo= (ImageView)v.findViewById(R.id.iv_2);
        mIvThree= (ImageView)v.findViewById(R.id.iv_3);
        mIvFour= (ImageView)v.findViewById(R.id.iv_4);
        mIvFive= (ImageView)v.findViewById(R.id.iv_5);
        mIvSix= (ImageView)v.findViewById(R.id.iv_6);
        mIvSeven= (ImageView)v.findViewById(R.id.iv_7);
        // Runs only after all eight lookups, because initView and initListen both read the slot
        // fields.
        init();

        return v;
    }
    /**
     * initObject is empty; initView must run first so that AdLength is set when the handlers
     * attached by initListen are later clicked.
     */
    public void init(){
        initObject();
        initView();
        initListen();

    }
    public void initObject(){

    }
    /**
     * Builds the slot list in index order, caps the ad count at eight and loads one image per
     * filled slot; slots beyond the count keep whatever image the layout gives them.
     */
    public void initView(){
        List<ImageView> localImageViewList = new ArrayList<>();
        localImageViewList.add(mIvZero);
        localImageViewList.add(mIvOne);
        localImageViewList.add(mIvTwo);
        localImageViewList.add(mIvThree);
        localImageViewList.add(mIvFour);
        localImageViewList.add(mIvFive);
        localImageViewList.add(mIvSix);
        localImageViewList.add(mIvSeven);
        // Example: with 5 ads, AdLength is 5, so slots 0 to 4 are loaded and slots 5 to 7 stay
        // untouched; with 12 ads it becomes 8 and ads 8 to 11 are never shown.
        AdLength = mAdList.size();
        if(AdLength> 8){
            AdLength = 8;
        }
        for (int i = 0; i< AdLength; i++){
            // The image URL is the API base URL followed by the trimmed image path of the ad, and
            // the shared image loader places the result into slot i.
            YouShiApplication.getInstance().imageLoader.displayImage(YouShiApplication.getInstance().getHttpApi().base_url+ mAdList.get(i).getImg().trim(), localImageViewList.get(i));
        }
    }
    /**
     * The eight handlers differ only in their index; each one checks AdLength before reading the
     * list, so an empty slot cannot index past the end.
     */
    public void initListen(){
        mIvZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AdLength>0){
                    // A type class of 1 selects the company screen, which is keyed by company id.
                    if(mAdList.get(0).getTypeClass()==1) {

                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(0).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        // Any other type class opens the message screen, keyed by the ad's info id
                        // under "message_id".
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(0).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
        mIvOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 1 needs at least two ads; with a single ad AdLength is 1 and the tap is
                // ignored.
                if(AdLength>1){
                    if(mAdList.get(1).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(1).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(1).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });

        mIvTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 2 reacts only when three or more ads were loaded.
                if(AdLength> 2){
                    if(mAdList.get(2).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(2).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(2).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
        mIvThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 3 reacts only when four or more ads were loaded.
                if(AdLength> 3){
                    if(mAdList.get(3).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(3).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(3).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
        mIvFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 4 reacts only when five or more ads were loaded; for example, with exactly
                // 4 ads nothing happens here.
                if(AdLength> 4){
                    if(mAdList.get(4).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(4).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(4).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
        mIvFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 5 reacts only when six or more ads were loaded.
                if(AdLength> 5){
                    if(mAdList.get(5).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(5).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(5).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
        mIvSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slot 6 reacts only when seven or more ads were loaded.
                if(AdLength> 6){
                    if(mAdList.get(6).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(6).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(6).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
        mIvSeven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last slot reacts only when AdLength reached its cap of 8.
                if(AdLength> 7){
                    if(mAdList.get(7).getTypeClass()==1) {
                        Intent localIntent = new Intent();
                        localIntent.putExtra("company_id", mAdList.get(7).getCompany_id());
                        localIntent.setClass(mContext, CompanyAdDetailActivity.class);
                        startActivity(localIntent);
                    }else{
                        Intent localIntent = new Intent();
                        localIntent.putExtra("message_id", mAdList.get(7).getInfo_id());
                        localIntent.setClass(mContext, MessageAdDetailActivity.class);
                        startActivity(localIntent);
                    }
                }
            }
        });
    }
}
