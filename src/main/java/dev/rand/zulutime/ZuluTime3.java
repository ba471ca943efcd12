/*
 * Main screen: it applies the saved theme and sets up bottom navigation over four top-level
 * destinations, showing each destination's label as a custom action bar title. It opens on the
 * user's preferred start graph, and when launched with the CONFIGURE_WIDGET action it moves to the
 * configuration screen. When destroyed, it broadcasts a widget update so every placed ZuluWidget
 * redraws, for example after a style change.
 */
package dev.rand.zulutime;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ZuluTime3 extends AppCompatActivity {

    TextView pagetitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cStyles mStyles = cStyles.getSystemStyles(this);
        // The theme has to be set before setContentView, because views take their styling when
        // they are inflated.
        setTheme(mStyles.GetPreferredTheme().GetThemeId());

        setContentView(R.layout.activity_zulu_time3);

        // Request orientation lock when the screen doesn't have enough room.
        DisplayMetrics metrics=getResources().getDisplayMetrics();
        // Screens narrower than 1440 pixels are held in portrait, either way up by sensor, while
        // wider ones may rotate.
        if (metrics.widthPixels<1440)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        BottomNavigationView navView = findViewById(R.id.nav_view);

        // These four destinations count as top level, so the action bar shows no Up arrow on them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_zulu, R.id.nav_clocks, R.id.nav_temps,R.id.nav_cfg)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        ActionBar ab = getSupportActionBar();
        // The stock title is hidden and replaced by a custom layout, whose text view the listener
        // below updates on each navigation.
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(R.layout.custom_appbar);
        pagetitle = ab.getCustomView().findViewById(R.id.ab_pagetitle);
        navController.addOnDestinationChangedListener(new NavController.OnDestinationChangedListener() {
            @Override
            public void onDestinationChanged(NavController controller, NavDestination destination, Bundle arguments) {
                pagetitle.setText(destination.getLabel());
            }
        });

        // Apply the preferred starting page
        Intent intent = getIntent();
        int firstPage = mStyles.GetPreferredNavigation();
        String action=intent.getAction();
        // setGraph resets to the preferred start page. A CONFIGURE_WIDGET action then either swaps
        // in the configuration graph or, when extra RETURN_TO_CONFIGURATION is true, pushes the
        // configuration page on top of it.
        navController.setGraph(firstPage);
        if (action!=null && action.equals(fConfig.CONFIGURE_WIDGET))
        {
            Bundle bu=intent.getExtras();
            // A missing extra counts as false, so the configuration graph then replaces the start
            // graph.
            boolean load_cfg=bu.getBoolean(fConfig.RETURN_TO_CONFIGURATION,false);
            if (!load_cfg)
                navController.setGraph(cStyles.GetConfigurationNavigation());
            else {
                navController.navigate(cStyles.GetConfigurationPage());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(this, ZuluWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Every ZuluWidget id is collected so the broadcast updates all placed widgets, not just
        // one.
        int[] ids=AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new ComponentName(this.getApplication(), ZuluWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        sendBroadcast(intent);
    }
}
