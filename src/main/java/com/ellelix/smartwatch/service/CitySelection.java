/*
 * Holds one process-wide city list for a selection screen: a hot group plus province groups, each
 * holding Memo items whose enabled flag marks the chosen city. getInstance builds both from
 * CityDao on the first call, passing the saved city_id. toggleItem and toggleChild leave at most
 * one item enabled across all groups and record it in selected. selectByName enables items by
 * content and does not touch selected. clear drops the singleton so the next getInstance reloads
 * the lists.
 */
package com.ellelix.smartwatch.service;

import android.content.Context;

import com.ellelix.smartwatch.database.CityDao;
import com.ellelix.smartwatch.model.Group;
import com.ellelix.smartwatch.model.Memo;
import com.ellelix.smartwatch.util.PrefsUtils;

import java.util.ArrayList;

public final class CitySelection {

    private static CitySelection instance;

    /**
     * Raw list of Group objects, so every read casts; filled by CityDao.loadProvinces.
     */
    private ArrayList groups;
    private Group hotGroup;

    /**
     * The item enabled by the last toggle, or null after a toggle deselects it or after clear.
     */
    private Memo selected;

    private CitySelection(){
    }


    /**
     * Data is built only on the first call; later calls return the same instance and ignore the
     * context passed in.
     */
    public static CitySelection getInstance(Context context) {
        if (instance == null) {
            instance = new CitySelection();
            String cityId = PrefsUtils.getString("city_id", "", context);

            instance.groups = new ArrayList();
            instance.hotGroup = new Group();
            instance.hotGroup.setName("热门");
            instance.hotGroup.setItems(CityDao.getHotCities(context, cityId));
            CityDao.loadProvinces(context, instance.groups, cityId);
        }

        return instance;
    }

    public final ArrayList getGroups() {
        return groups;
    }


    /**
     * position indexes the hot list. Clicking the item already enabled disables it and sets
     * selected to null; any other index enables that item and makes it selected. Example: item 2
     * enabled, position 2 gives nothing enabled and selected null. A position outside the hot list
     * disables every item and leaves selected unchanged.
     */
    public final void toggleItem(int position) {
        // group选中后，也要把其他group中选中状态设为false
        for(int i=0;i< this.hotGroup.getItems().size();i++) {
            if (i == position){
                if(this.hotGroup.getItems().get(i).enabled){    // 已经被选中，则单击后取消选择
                    this.hotGroup.getItems().get(i).setEnabled(false);
                    this.selected = null;
                }else {
                    this.hotGroup.getItems().get(i).setEnabled(true);
                    this.selected = this.hotGroup.getItems().get(i);
                }

            }
            else {
                    this.hotGroup.getItems().get(i).setEnabled(false);
            }
        }
        // Every province item is cleared, so only a hot-list choice can remain enabled.
        for(int k=0;k< this.groups.size();k++){
            Group g =(Group)this.groups.get(k);
            for(int j=0;j<g.getItems().size();j++){
                g.getItems().get(j).setEnabled(false);
            }
        }

    }
    
    /**
     * groupPosition and childPosition index groups and the item inside that group. An
     * out-of-range pair leaves everything deselected without changing selected.
     */
    public final void toggleChild(int groupPosition, int childPosition) {
        // 把hotGroup中选中的项都放到false
        for(int i=0;i<this.hotGroup.getItems().size();i++){
            this.hotGroup.getItems().get(i).setEnabled(false);
        }

        // 遍历groups，选中的子项置为true，其他均置为false
        for(int j=0;j< this.groups.size();j++){
            Group group = (Group)this.groups.get(j);
            for(int k=0;k<group.getItems().size();k++){
                if(j==groupPosition&&k==childPosition){
                    // groupPosition and childPosition equal j and k here, so this reads the same
                    // item as the loop.
                    if(((Group)this.groups.get(groupPosition)).getItems().get(childPosition).enabled){
                        (((Group) this.groups.get(j)).getItems().get(k)).setEnabled(false);
                        this.selected = null;
                    }else {
                        ((Group) this.groups.get(groupPosition)).getItems().get(childPosition).setEnabled(true);
                        this.selected = ((Group) this.groups.get(groupPosition)).getItems().get(childPosition);
                    }
                }else{
                    (((Group)this.groups.get(j)).getItems().get(k)).setEnabled(false);
                }
            }
        }

    }

    /**
     * Enables every item whose content equals name in both the hot list and the provinces, so a
     * city listed in both ends up enabled twice. A null name matches nothing, which disables
     * everything.
     */
    public final void selectByName(String name) {
        for(int i=0;i< this.hotGroup.getItems().size();i++){
            if(this.hotGroup.getItems().get(i).getContent().equals(name)) {
                this.hotGroup.getItems().get(i).setEnabled(true);
            }
            else{
                this.hotGroup.getItems().get(i).setEnabled(false);
            }
        }

        for(int j=0;j< this.groups.size();j++){
            Group g =(Group)this.groups.get(j);
            for(int k=0;k<g.getItems().size();k++){
                if(g.getItems().get(k).getContent().equals(name)){
                    g.getItems().get(k).setEnabled(true);
                }else {
                    g.getItems().get(k).setEnabled(false);
                }
            }
        }
    }

    public final Group getHotGroup() {
        return hotGroup;
    }

    public final Memo getSelected() {
        return selected;
    }

    /**
     * Nulls the static instance first and then this object's fields, so a caller still holding the
     * old reference sees null lists.
     */
    public final void clear(){
        instance = null;
        groups = null;
        hotGroup = null;
        selected = null;
    }

}
