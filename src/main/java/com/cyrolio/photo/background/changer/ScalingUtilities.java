package com.cyrolio.photo.background.changer;

public class ScalingUtilities{

		/**
		 * ScalingLogic defines how scaling should be carried out if source and
		 * destination image has different aspect ratio.
		 */
		public enum ScalingLogic {
			/**
			 * MainActivity passes FIT for every rescale of the canvas bitmap.
			 */
			CROP, FIT
		}

	
}
