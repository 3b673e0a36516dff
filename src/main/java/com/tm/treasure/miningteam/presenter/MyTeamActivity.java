/*
 * Shows the user's team list split into the user's own team and another team, and routes to the
 * create, join, details and exit flows. Each load sends the team list request. onNext then splits
 * the reply by each entry's belong flag into myTeam and otherTeam, copies the own team's levels
 * into UserInfo, tells the view which sections to show and fills them in. An exit reply clears
 * only otherTeam, while a new intent or a MemberEvent asks for the list again.
 */
package com.tm.treasure.miningteam.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.tm.common.widget.CustomDialog;
import com.tm.common.widget.DialogHelper;
import com.tm.mvpbase.presenter.ActivityPresenter;
import com.tm.netapi.exception.ApiException;
import com.tm.netapi.listener.HttpOnNextListener;
import com.tm.treasure.R;
import com.tm.treasure.me.model.UserInfo;
import com.tm.treasure.miningteam.model.MemberEvent;
import com.tm.treasure.miningteam.model.TeamInfo;
import com.tm.treasure.miningteam.net.TeamRequest;
import com.tm.treasure.miningteam.view.MyMiningTeamView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTeamActivity
        extends ActivityPresenter<MyMiningTeamView>
        implements View.OnClickListener, HttpOnNextListener {

    public static void start(Context context) {
        Intent starter = new Intent(context, MyTeamActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Running the new-intent path here makes the first open load the list the same way a later
        // relaunch does. That path uses teamRequest, so initData must already have created it by
        // this point.
        onNewIntent(this.getIntent());
    }

    @Override
    protected final void initData() {
        super.initData();

        // 新建团队请求类
        teamRequest = new TeamRequest(this, this);

        setTitle(getString(R.string.my_mining_team_text));
        // 给控件设置点击事件
        delegate.setClickListeners(
                this,
                R.id.bt_create_team,
                R.id.bt_add_team,
                R.id.my_team_layout,
                R.id.bt_exit_team);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 申请矿队
            case R.id.bt_create_team:
                CreateTeamActivity.start(this);
                break;
            // 我所在的矿队
            case R.id.my_team_layout:
                MyTeamDetailsActivity.launch(this);
                break;
            // 加入矿队
            case R.id.bt_add_team:
                AddTeamActivity.start(this);
                break;
            // 退出矿队
            case R.id.bt_exit_team:
                // Exiting needs confirmation: cancel only closes the dialog, and only the confirm
                // button sends exitTeam, whose reply is handled in onNext.
                CustomDialog dialog = DialogHelper.createDialog(
                        this,
                        R.string.tip_text,
                        "您确定要退出当前矿队吗？",
                        R.string.cancel_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        },
                        R.string.sure_text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                teamRequest.exitTeam();
                            }
                        });
                dialog.setCancelable(true);
                dialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each delivery of an intent, including the first one from onCreate, reloads the team
        // list.
        teamRequest.getTeamList();
    }

    /**
     * Created in initData with this activity as listener, so every reply comes back to onNext or
     * onError here.
     */
    private TeamRequest teamRequest;
    /**
     * Both teams are dropped when a reload's reply is read; a team of a kind that the reply does
     * not list stays null.
     */
    private TeamInfo myTeam, otherTeam;

    @Override
    public void onNext(String data, String userCode) {
        // userCode is compared with the endpoint paths that TeamRequest stores; replies for any
        // other path are ignored.
        switch (userCode) {
            case "/mineTeam/meTeamList":
                JSONArray array;
                JSONObject object;
                try {
                    // The body is parsed before the reset below, so a reply that is not valid JSON
                    // keeps the previous teams, and they are drawn again.
                    object = new JSONObject(data);
                    myTeam = otherTeam = null;
                    array = object.optJSONArray("list");
                    if (array != null && array.length() > 0) {
                        // 数据解析
                        for (int i = 0; i < array.length(); i++) {
                            TeamInfo team = new TeamInfo();
                            JSONObject temp = array.optJSONObject(i);
                            team.parseJson(temp);
                            // belong is read from the raw entry, not from TeamInfo. If several
                            // entries have belong 1, the last one wins, and the same goes for
                            // otherTeam among the rest.
                            if (temp.optInt("belong") == 1) {
                                // 我的矿队
                                myTeam = team;
                                // The own team's level and cLevel overwrite the values held by the
                                // shared UserInfo instance.
                                UserInfo.getInstanceOrLogin().level = myTeam.level;
                                UserInfo.getInstanceOrLogin().cLevel = myTeam.cLevel;
                            } else {
                                // 其他矿队
                                otherTeam = team;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 根据数据进行页面更新
                delegate.updateLayouts(myTeam != null, otherTeam != null);

                if (myTeam != null) {
                    // 绑定我的矿队信息到页面上
                    MyMiningTeamView view = this.delegate;
                    TeamInfo team = myTeam;
                    // 按等级显示等级图标
                    view.myGradeIcon.setVisibility(View.VISIBLE);
                    // Levels 1 to 4 get their own icon, level 0 hides it, and every other value
                    // uses the level-5 icon; for example, level 7 or -1 shows grade_icon_small_5.
                    switch (team.level) {
                        case 0:
                            view.myGradeIcon.setVisibility(View.GONE);
                            break;
                        case 1:
                            view.myGradeIcon.setImageResource(R.mipmap.grade_icon_small_1);
                            break;
                        case 2:
                            view.myGradeIcon.setImageResource(R.mipmap.grade_icon_small_2);
                            break;
                        case 3:
                            view.myGradeIcon.setImageResource(R.mipmap.grade_icon_small_3);
                            break;
                        case 4:
                            view.myGradeIcon.setImageResource(R.mipmap.grade_icon_small_4);
                            break;
                        default:
                            view.myGradeIcon.setImageResource(R.mipmap.grade_icon_small_5);
                            break;
                    }
                    view.myNumberText.setText(String.format(view.getString(R.string.number_of_team_text), team.number));
                    view.myGradeText.setText(String.format(view.getString(R.string.team_grade_text), team.levelName));
                    // The award strings already carry the percent sign from TeamInfo, for example
                    // "5%", and the formatted text is rendered through Html.fromHtml.
                    view.myPlusText.setText(Html.fromHtml(String.format(view.getString(R.string.team_plus_text_blue), team.memberAward)));
                    view.myCaptainPlusText.setText(Html.fromHtml(String.format(view.getString(R.string.captain_plus_text_blue), team.captainAward)));
                }

                if (otherTeam != null) {
                    // 绑定别人的矿队信息到页面上
                    delegate.bindTeamInfo(otherTeam);
                }
                break;
            case "/mineTeam/exitTeam":
                // 根据退出矿队改变页面状态
                otherTeam = null;
                // Only otherTeam is cleared; the own-team section keeps its state, and the list is
                // not reloaded.
                delegate.updateLayouts(myTeam != null, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiException error, String userCode) {
        // Any failed call, list load or exit alike, only shows a toast and leaves the current data
        // and layout as they were.
        delegate.showToast(error.getDisplayMessage());
    }

    @Override
    protected final Class<MyMiningTeamView> getDelegateClass() {
        return MyMiningTeamView.class;
    }

    /**
     * EventBus通知
     *
     * @param memberEvent 成员通知类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MemberEvent memberEvent) {
        // The event's member is not read; any MemberEvent delivered on the main thread simply
        // reloads the list.
        teamRequest.getTeamList();
    }
}
