/*
 * Draws an image as a two-copy horizontally scrolling strip and steps it through a cutscene held
 * in phase. Phase 0 follows the camera until the strip reaches the screen's left edge, phase 1
 * speeds up the scroll with camera shakes, phase 2 slows it once the camera passes x 2550, and
 * phase 3 parks it at a fixed world x. It shares StageView's static cutsceneActive and
 * cutsceneRunning flags and reads the camera through GameController.tempScene. update sets the x
 * and y that render then draws.
 */
package game.screen;

import app.resource.ResourceLoader;
import com.engine.core.AppConfig;
import com.main.GameController;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ScrollBanner {
    // 阶段
    private byte phase;
    // 偏移X
    int offsetX;
    // 停止X
    int stopX;
    // 速度
    int speed;
    // 坐标X
    private int x;
    // 坐标Y
    private int y;
    // 图片宽度
    private int imageWidth;
    // 图片
    private Image image;
    // 所属场景
    private final StageView owner;

    /**
     * Clears both cutscene flags so that update's phase-0 test can run from the first frame.
     */
    public ScrollBanner(StageView stage) {
        this.owner = stage;
        this.phase = 0;
        this.offsetX = 0;
        this.stopX = 0;
        this.speed = 1;
        ResourceLoader.loadTrainImage(true);

        // 重置过场动画标志
        StageView.cutsceneRunning = false;
        StageView.cutsceneActive = false;

        this.image = ResourceLoader.trainImage.getImage(8);
        this.imageWidth = this.image.getWidth();
    }

    // 更新
    public void update() {
        if (!StageView.cutsceneActive && this.phase == 0) {
            // x = 720 - viewX places the strip at world x 720, so its screen x reaches 0 once the
            // camera's view x is 720 or more.
            this.x = 720 - GameController.tempScene.camera.getViewX();
            this.y = -GameController.tempScene.camera.getViewY();
            updateEnter();
        } else if (this.phase == 1) {
            updateCruise();
        } else if (this.phase == 2) {
            updateExit();
        } else if (this.phase == 3) {
            // Subtracting the camera each frame pins the strip to world x stopX, which updateExit
            // converted from screen to world coordinates.
            this.x = this.stopX - GameController.tempScene.camera.getViewX();
            this.y = -GameController.tempScene.camera.getViewY();
            StageView.cutsceneActive = false;
        }
    }

    // 渲染
    public void render(Graphics g) {
        // The second copy sits one image width to the right, so together with the wrap in the
        // cruise and exit steps the strip looks continuous.
        g.drawImage(this.image, this.x - this.offsetX, this.y, 0);
        g.drawImage(this.image, this.x - this.offsetX + this.imageWidth, this.y, 0);
    }

    // 更新进入
    private void updateEnter() {
        if (this.x <= 0 && !StageView.cutsceneActive) {
            StageView.cutsceneActive = true;
            this.phase = 1;
            // stopX keeps this screen x, which is 0 or below if the camera jumped past 720. x is
            // not updated during phases 1 and 2, so stopX acts as the left edge for the wrap test.
            this.stopX = this.x;
            StageView.cutsceneRunning = true;
            AppConfig.playTransition();
        }
    }

    // 更新巡航
    private void updateCruise() {
        this.y = -GameController.tempScene.camera.getViewY();
        this.offsetX += this.speed;
        // Speed rises from 1 to 3 to 5 to 15 as offsetX reaches 10, 40 and 90: steps of 1 up to
        // 10, steps of 3 up to 40, then steps of 5 up to 90. From the frame after speed becomes
        // 15, cutsceneRunning is cleared.
        if (this.speed == 15) {
            StageView.cutsceneRunning = false;
        } else if (this.offsetX == 10 && this.speed < 3) {
            this.speed = 3;
            GameController.tempScene.camera.startShake(1, 4);
        } else if (this.offsetX == 40 && this.speed < 5) {
            GameController.tempScene.camera.startShake(1, 4);
            this.speed = 5;
        } else if (this.offsetX == 90 && this.speed < 15) {
            GameController.tempScene.camera.startShake(2, 4);
            this.speed = 15;
        }

        // Because x equals stopX here, this fires once offsetX exceeds the image width, and
        // resetting offsetX to speed restarts the scroll near the image's start.
        if (this.x - this.offsetX + this.imageWidth < this.stopX) {
            this.offsetX = this.speed;
        }

        if (GameController.tempScene.camera.getViewX() > 2550) {
            this.phase = 2;
            StageView.cutsceneRunning = true;
            AppConfig.playTransition();
        }
    }

    // 更新退出
    private void updateExit() {
        this.y = -GameController.tempScene.camera.getViewY();
        this.offsetX += this.speed;

        // Deceleration uses exact matches. From a wrap reset to 15, offsetX climbs in 15s to 450
        // (speed becomes 5), then in 5s to 640 (speed becomes 3). The stop at 6 needs a wrap to
        // reset offsetX to 3 first, and a check fires only when the step sequence lands on its
        // value.
        if (this.offsetX == 6 && this.speed == 3) {
            this.stopX = this.x - this.offsetX + GameController.tempScene.camera.getViewX();
            this.phase = 3;
            StageView.cutsceneRunning = false;
        } else if (this.offsetX == 640 && this.speed == 5) {
            GameController.tempScene.camera.startShake(1, 4);
            this.speed = 3;
        } else if (this.offsetX == 450 && this.speed == 15) {
            GameController.tempScene.camera.startShake(2, 4);
            this.speed = 5;
        }

        if (this.x - this.offsetX + this.imageWidth < this.stopX) {
            this.offsetX = this.speed;
        }
    }
}
