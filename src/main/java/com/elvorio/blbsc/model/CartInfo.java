/*
 * Plain holder for a cart list, a selected-item count, a float goods amount and a select-all flag;
 * no setter derives or checks one value from another.
 */
package com.elvorio.blbsc.model;

import java.util.ArrayList;

public class CartInfo {
		
		private ArrayList<Cart> cartlists;
	    private int selectedcount;
	    private float goods_amount;
	    private boolean selectall;
		/**
		 * Returns the stored list itself, so changes made through it show up in this object.
		 */
		public ArrayList<Cart> getCartlists() {
			return cartlists;
		}
		public void setCartlists(ArrayList<Cart> cartlists) {
			this.cartlists = cartlists;
		}
		public int getSelectedcount() {
			return selectedcount;
		}
		public void setSelectedcount(int selectedcount) {
			this.selectedcount = selectedcount;
		}
		public float getGoods_amount() {
			return goods_amount;
		}
		public void setGoods_amount(float goods_amount) {
			this.goods_amount = goods_amount;
		}
		public boolean isSelectall() {
			return selectall;
		}
		public void setSelectall(boolean selectall) {
			this.selectall = selectall;
		}
	    
	    
}
