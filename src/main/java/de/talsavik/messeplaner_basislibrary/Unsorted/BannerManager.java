/*
 * Shows or hides a banner image for a given target. setBanner reads the banner's XML configuration
 * for that target and hides the view first. Only when a file name is configured does it load that
 * file through the update data manager, decode it into a bitmap and make the view visible. Any
 * exception while loading leaves the view hidden.
 */
package de.talsavik.messeplaner_basislibrary.Unsorted;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import de.talsavik.messeplaner_basislibrary.banner.Banner;
import de.talsavik.messeplaner_basislibrary.update.UpdateDatamanager;

import java.io.InputStream;

public class BannerManager
{
	private static final String TAG = BannerManager.class.getName();
	private final Context myContext;

	public BannerManager(Context context)
	{
		myContext = context;
	}

	public void setBanner(ImageView BannerImageView, String target)
	{
		Banner xmlConfigurationBanner = new Banner(myContext, target);
		xmlConfigurationBanner.readXmlConfig();
		final String filename = xmlConfigurationBanner.getFilename();

		// Hiding first means an empty file name leaves the view gone even if it showed a banner
		// before.
		BannerImageView.setVisibility(View.GONE);
		if (!filename.isEmpty())
		{
			final UpdateDatamanager updateDatamanager = new UpdateDatamanager(myContext);
			try
			{
				InputStream fis = updateDatamanager.getBannerFile(filename);
				Bitmap bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				BannerImageView.setImageBitmap(bitmap);
				BannerImageView.setVisibility(View.VISIBLE);
				BannerImageView.setAdjustViewBounds(true);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				BannerImageView.setVisibility(View.GONE);
			}
		}
	}

}
